/*
 * Holder for one file part of a multipart upload. MutlUploadUtil writes formFieldName as the part
 * name, fileName as its filename, contentType as its Content-Type header and data as the raw body.
 */
package com.star.sxmedia.utils;

/**
 * A file part of a multipart/form-data upload.
 */
public class FormFile {
	private String fileName;
	private byte[] data;
	private String formFieldName;
	private String contentType;

	public FormFile(String fileName, byte[] data, String formFieldName, String contentType) {
		this.fileName = fileName;
		this.data = data;
		this.formFieldName = formFieldName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	public String getContentType() {
		return contentType;
	}
}
