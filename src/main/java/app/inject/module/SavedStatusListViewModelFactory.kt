/*
 * Holds a StatusRepository fixed at construction and acts as a () -> Any supplier of saved-list
 * view models.
 */
package app.inject.module

import app.status.manager.StatusRepository
import app.statussaver.status.list.saved.SavedStatusListViewModel

/**
 * Every invoke creates a new SavedStatusListViewModel sharing this one repository.
 */
class SavedStatusListViewModelFactory(val statusRepository: StatusRepository) : () -> Any {
    override fun invoke(): Any {
        return SavedStatusListViewModel(statusRepository)
    }
}
