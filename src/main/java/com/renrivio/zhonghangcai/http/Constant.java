/*
 * Fixed server addresses and an authority string used across the app; DOC_PREVIEW_URL ends in
 * "url=", so callers append the address of the document to preview.
 */
package com.renrivio.zhonghangcai.http;

public final class Constant {

    public static final String BASE_URL = "https://api.example:81";

    public static final String LIVE_BOS_URL = "https://livebos.example:81";

    public static final String REPORT_URL = "https://report.example:81/webroot/decision";

    public static final String DOC_PREVIEW_URL = "https://docs.example:81/onlinePreview?url=";

    public static final String FILE_AUTHORITY = "com.renrivio.zhonghangcai_test.provider";
}
