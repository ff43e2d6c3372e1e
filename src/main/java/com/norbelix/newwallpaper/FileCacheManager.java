/*
 * A contract for a file-backed bitmap cache keyed by file name: it reads thumbnails (plain or
 * scaled by an int argument), reads and saves icons and app-item icons, checks whether an icon is
 * cached, and clears some or all files.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;

public interface FileCacheManager {
    Bitmap readThumbnailBitmap(String fileName);

    Bitmap readScaledThumbnailBitmap(String fileName, int num);

    boolean saveThumbnailToFile(String fileName, Bitmap bitmap);

    void checkClearFile(boolean bClearAll);

    boolean clearAllFile();


    /**
     * 判断图标是否缓存
     * @param fileName
     */
    boolean existsIconBitmap(String fileName);


    /**
     * 应用管理系统中应用项的图标
     * @param fileName 图标文件名称
     */
    Bitmap readAppItemIcon(String fileName);

    /**
     * 保存图标
     * @param fileName
     * @param bmp
     */
    boolean saveIconToFile(String fileName, Bitmap bmp);
}
