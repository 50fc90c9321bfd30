/*
 * Declares a member-less component type; BaseFragment receives instances through injectComponent.
 */
package app.inject.component

interface FragmentComponent
