/*
 * Shared helpers: a fixed thread pool for background work, a main-looper handler for posting back
 * to the UI thread, list joining, opening URLs, clipboard copy, class-tagged logging and an
 * attached-fragment guard. Work run through doAsync executes on pool threads, so anything touching
 * views must be passed on through onUI.
 */
package com.brarovel.gotoshop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.Fragment

import java.util.concurrent.Executors

private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
/**
 * Clamped to 2..4 threads. For example, 8 cores gives min(7, 4) = 4, and 2 cores gives min(1, 4) =
 * 1, raised to 2.
 */
val CORE_POOL_SIZE = maxOf(2, minOf(CPU_COUNT - 1, 4))

private val appHandler by lazy {
    Handler(Looper.getMainLooper())
}
/**
 * Lazy, so no threads exist until the first doAsync call.
 */
private val executor by lazy {
    Executors.newFixedThreadPool(CORE_POOL_SIZE)
}

fun doAsync(body: () -> Unit) {
    // The returned Future is discarded, so an exception thrown by body stays inside it and never
    // reaches the caller.
    executor.submit {
        body.invoke()
    }
}

fun onUI(body: () -> Unit) {
    appHandler.post {
        body.invoke()
    }
}

fun <T, P> List<T>.joinWithComa(converter: (T) -> P) = this.map(converter).joinToString(",")

fun Context.launchUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // Returns false without starting anything when no installed activity can handle the URI.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
        return true
    }
    return false
}

fun Context.copyToClipBoard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(getString(R.string.app_name), text)
    clipboard.setPrimaryClip(clip)

}

/**
 * The tag is the receiver's simple class name plus an underscore; an anonymous receiver has an
 * empty simple name, which gives the tag "_".
 */
fun Any.logd(msg: String) = Log.d("${this.javaClass.simpleName}_", msg)
fun Any.logi(msg: String) = Log.i("${this.javaClass.simpleName}_", msg)
fun Any.loge(msg: String) = Log.e("${this.javaClass.simpleName}_", msg)
fun Any.loge(msg: String, tr: Throwable) = Log.e("${this.javaClass.simpleName}_", msg, tr)


/**
 * Skips body silently when the fragment is not attached.
 */
inline fun Fragment.safty(crossinline body: Fragment.() -> Unit) {
    if (isAdded) body.invoke(this)
}
