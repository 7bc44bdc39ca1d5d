/*
 * Carries a photo for posting. It is built empty or with file_ctx, then filled through setters.
 * Only url and loactionURI have getters, so the other fields are written here for serialization.
 * width and height default to 0 until set.
 */
package com.norrelin.dmg.db.bean;

/**
 * A photo to post: local path, the OSS object path it is uploaded to (url) and its size.
 */
public class PhotoInfo {
	private String id;
	private String title;
	private String file_name;
	private String file_ctx;
	private String url;
	private String loactionURI;
	private int width;
	private int height;

	public PhotoInfo() {
	}

	/**
	 * Fills only file_ctx; every other field stays null or 0.
	 */
	public PhotoInfo(String file_ctx) {
		this.file_ctx = file_ctx;
	}

	public String getUrl() {
		return url;
	}

	public String getLoactionURI() {
		return loactionURI;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFile_ctx(String file_ctx) {
		this.file_ctx = file_ctx;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLoactionURI(String loactionURI) {
		this.loactionURI = loactionURI;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
