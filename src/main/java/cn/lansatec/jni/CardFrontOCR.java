/*
 * Loads the native library once per process through a lazily created shared instance, and prepares
 * the card-front model files before a native handle is created. createCardHandle must run first:
 * it makes sure every model file is present in the app's files directory, extracting the bundled
 * archive from assets if any file is missing, and only then initializes the native handle.
 * detectCardEdges passes each frame to the native detector with that handle and keeps the returned
 * map in mapDetect. The width, height and aligned-image getters read from that map afterwards.
 * destroyCardHandle clears the map and releases the handle.
 */
package cn.lansatec.jni;

import android.content.Context;
import android.util.Pair;

import cn.lansatec.Utils;

import java.io.File;
import java.util.HashMap;

public class CardFrontOCR {
	
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	static private volatile CardFrontOCR sCJNI;
	
	public CardFrontOCR() {
        CardFrontOCR.loadLibrarys();
    }
	
	/**
	 * The first check skips locking once the instance exists; the second check, inside the lock,
	 * stops two racing threads from each creating one.
	 */
	public static CardFrontOCR getInstance(){
		if (sCJNI == null) {
			synchronized (CardFrontOCR.class) {
                if (sCJNI == null) {
                	sCJNI = new CardFrontOCR();
                }
            }
		}
        return sCJNI;
    }
	
	/**
	 * The link error is printed rather than rethrown, so construction still succeeds when the
	 * library is absent.
	 */
	private static void loadLibrary(String libname) {
        try {
            System.loadLibrary(libname);
        } catch (UnsatisfiedLinkError e) {
            // Without the library the NativeCardFront calls report failure (no handle, -4, -1).
            e.printStackTrace();
        }
    }
	
	private static void loadLibrarys() {
        String libname = "cloudwalksdk";
        CardFrontOCR.loadLibrary(libname);
    }
	
	String MODULES = "cardfront_model";
    String MODULES_ZIP = "cardfront_model.zip";
	/**
	 * All of these must exist under the MODULES directory, or the whole archive is extracted
	 * again.
	 */
	final String[] CARDFRONT_MODEL_FILES = {
			"faceDetector_small1_4_5.mdl",
			"IdDetModel.bin",
			"IdDetModel_auxi.bin",
			"cardNumDet.bin",
			"char_det.bin"
		};
	
	/**
	 * Zero means no native handle is held; createCardHandle initializes only while it is zero, and
	 * destroyCardHandle resets it to zero.
	 */
	long mHandleCardFront = 0;
	
	/**
	 * Returns 0 when the files are in place and a non-zero handle exists; returns -1 if the copy
	 * or unzip throws, or if native init yields 0.
	 */
	public int createCardHandle(Context context, String modelFileName)
    {
		String rootPath = context.getFilesDir().getAbsolutePath();

        int iret = -1;
        File mdlPath = new File(rootPath + File.separator + MODULES);
        if (!mdlPath.exists()) {
            mdlPath.mkdirs();
        }

        // Counting stops at the first missing file, so count equals the array length only when all
        // five exist; if the third is missing, count is 2 and extraction runs.
        int count = 0;
        for (String modelName : CARDFRONT_MODEL_FILES) {
            String filePath = mdlPath + File.separator + modelName;
            boolean isExist = Utils.isFileExist(filePath);
            if (isExist) {
                count += 1;
            } else {
                break;
            }
        }
        if (count == CARDFRONT_MODEL_FILES.length) {
            iret = 0;
        } else {
            // Model files are missing: extract them from the bundled assets archive
            try {
                Utils.assetsDataToDest(context, MODULES_ZIP, rootPath + File.separator + MODULES_ZIP);
                Utils.unZipModelFolder(rootPath + File.separator + MODULES_ZIP, rootPath);
                iret = 0;
            } catch (Exception e) {
                iret = -1;
            }
        }

        if (iret == -1) return iret;

        // A second call while a handle is held keeps that handle and returns 0, and the new
        // modelFileName is not used.
        if (0 == mHandleCardFront) {
        	String directory = mdlPath.getAbsolutePath();
        	mHandleCardFront = NativeCardFront.initCardFront(directory, modelFileName);
        }
        iret = (0 != mHandleCardFront)? 0:-1; 
        return iret;
    }
	
	public int destroyCardHandle(long handle)
	{
		int iret = -1;
		// Cleared first, so the getters return 0 or null after teardown whether or not a handle
		// was held.
		mapDetect = null;
		if (0 != mHandleCardFront) {
			boolean ret = NativeCardFront.unInitCardFront(mHandleCardFront);
			mHandleCardFront = 0;
			iret = (ret == true)? 0:-1;
		}
		return iret;
	}
	
	/**
	 * Reads the map from the last detectCardEdges call and falls back to 0 before any detection,
	 * after destroy, or when the key is absent.
	 */
	public int getAlignImageWidth(int option) {
		int image_width = 0;
		if (mapDetect != null) {
			image_width = Utils.getIntVal(mapDetect.get("card_width"), 0);
		}
		return image_width;
	}

	public int getAlignImageHeight(int option) {
		int image_height = 0;
		if (mapDetect != null) {
			image_height = Utils.getIntVal(mapDetect.get("card_height"), 0);
		}
		return image_height;
	}
	
	HashMap<String,Object> mapDetect = null;
	public int detectCardEdges(int imState, byte[] nv21Data, int w, int h, int c, int dir, 
		int detect_rect_left, int detect_rect_top, 
		int detect_rect_width, BankCardInfo cardInfo, int imageSize)
	{
		// Reset before the native call, so a failed detection never leaves the previous frame's
		// results for the getters.
		mapDetect = null;

		int iret = -1;

		mapDetect = NativeCardFront.detectBankCard(mHandleCardFront,
				nv21Data, w, h, c, dir,
				detect_rect_left, detect_rect_top, detect_rect_width, imageSize);
		// A null or empty map gives -4, and cardInfo is then left untouched; otherwise the four
		// edges are copied in and card_align_ret is returned, with -1 as the fallback.
		if (mapDetect != null && mapDetect.size() > 0) {
			int card_left_found = Utils.getIntVal(mapDetect.get("card_left_found"), 0);
			int card_right_found = Utils.getIntVal(mapDetect.get("card_right_found"), 0);
			int card_top_found = Utils.getIntVal(mapDetect.get("card_top_found"), 0);
			int card_bottom_found = Utils.getIntVal(mapDetect.get("card_bottom_found"), 0);

			cardInfo.left = card_left_found;
			cardInfo.top = card_top_found;
			cardInfo.right = card_right_found;
			cardInfo.bottom = card_bottom_found;

			iret = Utils.getIntVal(mapDetect.get("card_align_ret"), -1);
		} else {
			iret = -4;
		}

		return iret;
	}

	/**
	 * Returns null unless the last detection reported card_detect_ret 0; the byte array is the
	 * same reference held in the map.
	 */
	public Pair<Float, byte[]> getAlignCardImage()
	{
		Pair<Float, byte[]> data = null;
		if (mapDetect != null ) {
			int card_detect_ret = Utils.getIntVal(mapDetect.get("card_detect_ret"), -1);
			if (card_detect_ret == 0) {
				float quality_score = Utils.getFloatVal(mapDetect.get("quality_score"), 0.0f);
				byte[] img_data = (byte[])mapDetect.get("card_data");
				data = Pair.create(quality_score, img_data);
			}
		}
		return data;
	}

	public String getCardFrontVersion() {
        return NativeCardFront.getCardFrontVersion();
    }
	
}
