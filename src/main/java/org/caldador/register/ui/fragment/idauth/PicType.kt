/*
 * Describes each kind of photo the identity flow captures. Each constant bundles prompt texts,
 * icon and background resources, a type code and the crop ratio for the upload. Being
 * Serializable, a constant can be passed as a Bundle or Intent extra. fromType maps a type code
 * back to a constant by scanning values() in declaration order.
 */
package org.caldador.register.ui.fragment.idauth

import java.io.Serializable
import org.caldador.register.nmg.R

/**
 * @property ratio 上传照片裁剪的比例
 */
enum class PicType(val cnName: String, val info: String, val info2: String,
                   val camerInfo: String, val camerInfo2: String, val iconRes: Int,
                   val bgRes: Int, val type: String, val ratio: Double) : Serializable
{
    // Type codes are not unique: company, page and self share "1AA", and cert551 and cert552 share
    // "017". For these codes fromType returns the first constant declared, company or cert551.
    // hand, nothing and sin have a ratio of 0.0.
    company("上传营业执照", "温馨提示：请确保图片清晰，四角完整，上传证照正本图片。", "请上传营业执照正本",
            "拍摄营业执照正面", "将证照正本置于虚线框内，确保文字清晰",
            R.mipmap.ic_yingye, R.mipmap.bg_idcard_company, "1AA", 0.8080808080808081),
    page("上传盖章页", "温馨提示：请确保图片清晰，四角完整，上传拍摄盖章页。", "请上传拍摄盖章页",
            "请拍摄盖章页", "将盖章页置于虚线框内，确保文字清晰，内容完整",
            R.mipmap.ic_yingye, R.mipmap.bg_idcard_page, "1AA", 0.8080808080808081),
    self("上传自拍", "温馨提示：自拍照要求面部清晰可辨，且必须为当前合法有效的有权签字人，否则申请会被驳回", "",
            "请确保面部清晰可辨。",
            "", R.mipmap.ic_yingye, R.mipmap.bg_idcard_page, "1AA", 0.8080808080808081),
    face("身份证正面", "温馨提示：请确保图片清晰，四角完整！", "请拍摄身份证正面图片",
            "拍摄身份证正面", "请将身份证置于虚线内，保证文字清晰",
            R.mipmap.ic_idcard, R.mipmap.bg_idcard_face, "010", 0.6464646464646465),
    back("身份证反面", "温馨提示：请确保图片清晰，四角完整！", "请拍摄身份证反面图片",
            "拍摄身份证反面", "请将身份证置于虚线内，保证文字清晰",
            R.mipmap.card_id_back, R.mipmap.bg_idcard_back, "011", 0.6464646464646465),
    hand("本人手持身份证", "温馨提示：请确保身份证上姓名、身份证号等信息清晰可辨。您可以放大照片查看，若不清晰请重新拍摄。", "请拍摄手持身份证正面图片",
            "", "", R.mipmap.card_id_userphoto, R.mipmap.bg_sample_hand_idcard,
             "012", 0.0),
    nothing("", "", "",
            "", "", 0, 0, "015", 0.0),
    cert551("内地通行证", "温馨提示：请确保图片清晰，四角完整！", "请拍摄内地通行证", "", "",
            R.mipmap.ic_idcard_cert551, R.mipmap.bg_idcard_page, "017", 0.6464646464646465),
    cert552("内地通行证", "温馨提示：请确保图片清晰，四角完整！", "请拍摄内地通行证", "", "",
            R.mipmap.ic_idcard_cert552, R.mipmap.bg_idcard_page, "017", 0.6464646464646465),
    cert62("护照主页", "温馨提示：请确保图片清晰，四角完整！", "请拍摄护照主页", "", "",
            R.mipmap.ic_idcard_cert62, R.mipmap.bg_idcard_page, "018", 0.6464646464646465),
    sin("", "", "",
            "", "", 0, 0, "016", 0.0),
    saveContact("", "", "", "", "",
            R.mipmap.card_id_userphoto, R.mipmap.bg_sample_hand_idcard,
             "013", 0.6464646464646465)
    ;

    companion object {
        fun fromType(type: String): PicType {
            for (enum in values()) {
                if (enum.type == type) {
                    return enum
                }
            }
            // A code with no matching constant throws IllegalAccessError with the code in its
            // message, and no null is returned, so callers must pass a known code.
            throw IllegalAccessError("未知照片类型$type")
        }
    }
}
