package app.status.dao

/**
 * Declares no members; the repository works through StatusDaoImpl.
 */
interface StatusDao
