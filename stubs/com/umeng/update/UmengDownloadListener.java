// Stand-in for the Umeng update SDK's UmengDownloadListener (com.umeng.update): the listener of an
// update download. The stand-in never downloads, so nothing is called on it.
package com.umeng.update;

public interface UmengDownloadListener {
}
