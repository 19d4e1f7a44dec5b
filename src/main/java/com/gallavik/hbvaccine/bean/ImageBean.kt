package com.gallavik.hbvaccine.bean

/**
 * 图片列表项：path为图片地址（空表示"添加"格），type为1时是添加格，fileName为上传后的文件名，
 * isShosDel表示是否显示删除按钮。
 */
data class ImageBean(
    val path: String = "",
    val type: Int = 0,
    val fileName: String = "",
    val isShosDel: Boolean = true
)
