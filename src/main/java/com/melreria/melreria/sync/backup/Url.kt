package com.melreria.melreria.sync.backup

/**
 * Body of the get_presigned_url answers: {"url": "..."}, the address the file is PUT to.
 */
data class Url(val url: String)
