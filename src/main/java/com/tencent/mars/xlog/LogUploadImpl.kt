/*
 * Uploads a log path: it zips the path into log.zip beside it, posts the zip as a multipart form
 * without blocking, and reports the result with toasts. Only a successful response deletes both
 * the zip and the original path; otherwise the files are kept.
 */
package com.tencent.mars.xlog

import app.device.DeviceId
import app.util.LogUtils
import app.util.ToastUtils
import com.quamedex.carassistant.car.util.DateUtil
import com.quamedex.carassistant.car.util.FileUtils
import com.quamedex.carassistant.car.util.ZipUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.UUID

class LogUploadImpl : ILogUpload {
    /**
     * Produces a formatted timestamp, a hyphen, the device id and .zip; the same name serves as
     * both the storage key suffix and the uploaded file name.
     */
    private fun createFileName(): String {
        return DateUtil.formatDate(
                System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"
        ) + "-" + DeviceId.getUniqueId() + ".zip"
    }

    override fun upload(filePath: String) {
        val fileName = createFileName()
        val client = OkHttpClient()
        val file = File(filePath)
        // The zip is placed in the same directory as the source path.
        val zipPath = file.parentFile?.path + "/" + "log.zip"
        try {
            ZipUtil.zipPaths(filePath, zipPath)
            val requestBody: MultipartBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", "carAssistant-log/$fileName")
                    .addFormDataPart(
                            "file",
                            fileName,
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    File(zipPath)
                            )
                    )
                    .build()

            val request = Request.Builder()
                    .addHeader(
                            "Authorization",
                            "Client-ID " + UUID.randomUUID()
                    )
                    .url("https://logs.upload.example/")
                    .post(requestBody)
                    .build()
            // enqueue returns at once; the callbacks run on an OkHttp worker thread after upload
            // has returned.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    ToastUtils.showToast("error " + e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    val resBody = response.body()
                    // string() reads and consumes the body, so it can be read only this once.
                    LogUtils.debug(TAG, "upload log result " + resBody?.string())
                    // "success" is shown and files are deleted only on a 2xx status.
                    if (response.isSuccessful) {
                        ToastUtils.showToast("success")
                        FileUtils.deleteFile(zipPath)
                        FileUtils.deleteRecursively(File(filePath))
                    } else {
                        ToastUtils.showToast("error " + response.code())
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "LogUploadImpl"
    }
}
