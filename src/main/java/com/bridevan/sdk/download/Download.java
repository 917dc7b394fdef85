/*
 * Describes one file to fetch; FileDownloadManager saves it as downloadDir/fileName+suffix and
 * keys its status map by it.
 */
package com.bridevan.sdk.download;

import java.io.Serializable;

public interface Download extends Serializable {
	public String getUrl();

	public String getSuffix();

	public String getFileName();

	public String getDownloadDir();
}
