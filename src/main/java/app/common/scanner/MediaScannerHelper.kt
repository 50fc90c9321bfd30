/*
 * An empty class with no members; AppComponentImpl keeps one instance and hands it out.
 */
package app.common.scanner

class MediaScannerHelper
