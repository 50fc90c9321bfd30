package app.status.manager

/**
 * Instances are passed as the callback for each document copy in syncStatuses.
 */
class DefaultStatusTask : e.b.a.a.b()
