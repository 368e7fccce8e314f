package se.telvavo.model

/**
 * Holds the ids of downloaded files.
 */
object DownloadedFileId {
    /**
     * Kept only in memory, so it is empty after every process restart.
     */
    val downloadedFileId: MutableList<Long> = mutableListOf()
}
