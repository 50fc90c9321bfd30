package app.status.dao

/**
 * Declares no members; the repository casts it to StatusDaoImpl.
 */
interface StatusDao
