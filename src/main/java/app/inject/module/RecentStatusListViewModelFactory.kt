/*
 * Captures one StatusRepository at construction and acts as a () -> Any supplier of recent-list
 * view models built on it.
 */
package app.inject.module

import app.status.manager.StatusRepository
import app.statussaver.status.list.recent.RecentStatusListViewModel

/**
 * Every invoke creates a new RecentStatusListViewModel sharing this one repository.
 */
class RecentStatusListViewModelFactory(val statusRepository: StatusRepository) : () -> Any {
    override fun invoke(): Any {
        return RecentStatusListViewModel(statusRepository)
    }
}
