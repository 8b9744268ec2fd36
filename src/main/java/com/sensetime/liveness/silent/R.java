package com.sensetime.liveness.silent;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class string {
		public static final int common_count_down = 0x7f0f0055;
		public static final int common_detecting = 0x7f0f0056;
		public static final int common_face_too_close = 0x7f0f0057;
		public static final int common_face_too_far = 0x7f0f0058;
		public static final int common_tracking_missed = 0x7f0f0059;
		public static final int common_txt_back = 0x7f0f005a;
	}

	public static final class layout {
		public static final int common_activity_liveness_silent = 0x7f0c0053;
	}

	public static final class id {
		public static final int camera_preview = 0x7f09006e;
		public static final int linkface_txt_back = 0x7f09011f;
		public static final int linkface_txt_note = 0x7f090120;
		public static final int pb_loading = 0x7f09014e;
	}

	public static final class drawable {
		public static final int common_ic_detection_silent = 0x7f080097;
	}

	public static final class dimen {
		public static final int common_text_size_normal = 0x7f070058;
	}
}
