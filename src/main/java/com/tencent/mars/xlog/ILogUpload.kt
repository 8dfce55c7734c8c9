/*
 * A single-method contract; each implementation decides how the files under the path are sent.
 */
package com.tencent.mars.xlog

/**
 * Sends the log files under filePath to the log server.
 */
interface ILogUpload {
    fun upload(filePath: String)
}
