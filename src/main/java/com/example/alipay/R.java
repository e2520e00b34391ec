package com.example.alipay;

/**
 * 自动产生的R
 */
public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02001f;
	}

	public static final class string {
		/**
		 * 应用名字
		 */
		public static final int app_name = 0x7f050000;
	}

	public static final class style {
		/**
		 * Base application theme.
		 */
		public static final int AppBaseTheme = 0x7f060000;

		/**
		 * Application theme.
		 */
		public static final int AppTheme = 0x7f060001;
	}

}
