/*
 * Wraps the MyApplication instance, exposing it as the application property.
 */
package app.inject.module

import com.lanvedor.statussaver.MyApplication

class ApplicationHolder(val application: MyApplication)
