/*
 * A serializable record of one downloadable resource: its identity, download and icon URLs, source
 * market, save path, byte progress and listing metadata. Yes/no traits are packed as bits in
 * otherFlag using private masks; the flag methods OR bits in and test them with AND. setSize and
 * setTotalBytes both write size and mTotalBytes, so either getter returns the same value
 * afterwards. Both constructors and setName put a default label in place of a null name. Coming
 * from a PC is encoded as marketId "-1", which setFromPC writes and isFromPC reads.
 */
package com.norbelix.newwallpaper;

import android.content.Context;

import java.io.Serializable;

public class BaseResource implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes Java
     * serialization reject those streams with InvalidClassException.
     */
    private static final long serialVersionUID = 4276048938910854832L;

    private static final String L = null;

    /** 资源ID */
    protected String id;

    /** 资源名称 */
    protected String name;

    /** 资源的下载路径 */
    protected String downloadPath;

    /** 资源的图标路径（资源列表） */
    protected String iconPath;

    /** 资源的图标路径（资源详情） */
    protected String largeIconPath;

    /** 资源描述 */
    protected String categoryBrief;

    /** 资源包名 */
    protected String resId;

    /** 来源渠道id */
    protected String marketId;

    /** 来源渠道 */
    protected String marketName;

    /** 保存路径 */
    protected String mSavedPath;

    /** 资源所属的category */
    protected String categoryCode;

    /** 资源评分 */
    protected int rating;

    protected int bPackage;

    /** 资源大小 */
    protected long size;

    /** 已下载大小 */
    protected long mCurrentBytes;

    /** 资源总大小 */
    protected long mTotalBytes;

    /** 资源修改时间 */
    protected long lastModifTime;

    /** 已下载次数 */
    protected long downloadCount;

    /** 标志 */
    protected long otherFlag;

    /** 原始大小 */
    public long orignalSize = -1;

    /** 是否允许在非Wifi情况下3G下载 */
    private static final long ALLOW_DOWNLOAD_UNDER_NOWIFI = 0x01;

    /** 是否为游戏 */
    private static final long IS_GAME = 0x02;

    /** 下载可能出错 */
    private static final long DOWNLOAD_MAYBE_ERROR = 0x04;

    /** 强制普通安装 */
    private static final long FORCE_NORMAL_INSTALL = 0x08;

    /**
     * Error kinds are distinct bits and are ORed into mErrorType by setDownloadMaybeError, so
     * several can be recorded at once. For example, CONTENT_LENGTH followed by MD5_WRONG leaves
     * mErrorType at 0x05.
     */
    public static final int DOWNLOAD_ERROR_CONTENT_LENGTH = 0x01;

    public static final int DOWNLOAD_ERROR_CONTENT_TYPE = 0x02;

    public static final int DOWNLOAD_ERROR_MD5_WRONG = 0x04;

    public String from = "";

    private String mFromPCFileType;

    public int currentStep = 0;

    /**
     * Set to true by setFromPC(true) and copied by the copy constructor.
     */
    public boolean firstTimeFromNetwork = false;

    protected String mExtName;

    protected String downLoadFrom;

    /**
     * Only accumulates bits through setDownloadMaybeError; no method in this class clears it, and
     * the copy constructor does not copy it.
     */
    public int mErrorType = 0;

    protected String extra1 ;

    public int reDownloadTimeForInstall = 0;
    /** 额外信息1 */
    public String getExtra1() {
        return extra1;
    }
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
    protected String extra2;
    public String getExtra2() {
        return extra2;
    }
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
    protected String extra3;
    public String getExtra3() {
        return extra3;
    }
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }
    protected int nTotalCount = 0;
    public void setTotalCount(int nCount) {
        nTotalCount = nCount;
    }
    public int getTotalCount() {
        return nTotalCount;
    }

    /**
     * Defaults: category "Apk", an empty saved path, the default name and zero sizes and progress.
     * marketId stays null, so isFromPC returns false until it is set.
     */
    public BaseResource() {
        categoryCode = "Apk";
        mSavedPath ="";
        name = String.format("%s", "壁纸");
        size = 0L;

        rating = 0;
        bPackage = 0;
        mCurrentBytes = 0;
        mTotalBytes = 0;
    }

    /**
     * Field-by-field copy of r, which must not be null. mExtName, downLoadFrom, from,
     * mFromPCFileType, mErrorType, orignalSize and reDownloadTimeForInstall are not copied and
     * keep their initial values ("", null, 0 or -1).
     */
    public BaseResource(BaseResource r) {
        mId = r.mId;
        id = r.id;
        name = r.name;
        categoryCode = r.categoryCode;
        downloadPath = r.downloadPath;
        iconPath = r.iconPath;
        largeIconPath = r.largeIconPath;
        categoryBrief = r.categoryBrief;
        resId = r.resId;
        marketId = r.marketId;
        marketName = r.marketName;
        mSavedPath = r.mSavedPath;
        rating = r.rating;
        bPackage = r.bPackage;
        size = r.size;
        mCurrentBytes = r.mCurrentBytes;
        mTotalBytes = r.mTotalBytes;
        lastModifTime = r.lastModifTime;
        downloadCount = r.downloadCount;
        otherFlag = r.otherFlag;
        currentStep = r.currentStep;
        firstTimeFromNetwork = r.firstTimeFromNetwork;
        extra1 = r.extra1;
        extra2 = r.extra2;
        extra3 = r.extra3;
        nTotalCount = r.nTotalCount;

        // Keeps the rule that name is never null after construction, even when the source had
        // none.
        if (name == null) {
            name = String.format("%s", "壁纸");
        }
    }

    /**
     * 允许在非wifi下载
     *
     * @param bAllow
     */
    public void allowDownloadUnderNoWifi(boolean bAllow) {

        // Changes only this bit and keeps the others. For example, otherFlag 0x0B with bAllow
        // false becomes 0x0A, and with true it stays 0x0B.
        if (bAllow) {
            otherFlag |= ALLOW_DOWNLOAD_UNDER_NOWIFI;
        } else {
            otherFlag &= ~ALLOW_DOWNLOAD_UNDER_NOWIFI;
        }
    }

    /**
     * 该资源是否允许非wifi下载
     */
    public boolean isAllowDownloadUnderNoWifi() {
        return (otherFlag & ALLOW_DOWNLOAD_UNDER_NOWIFI) != 0;
    }

    /**
     * 资源是否下载可能出错
     */
    public boolean downloadMaybeError() {
        return (otherFlag & DOWNLOAD_MAYBE_ERROR) != 0;
    }

    /**
     * One-way: no method clears this bit except setOtherFlag, which replaces every bit.
     */
    public void forceNormalInstall() {
        otherFlag |= FORCE_NORMAL_INSTALL;
    }

    public boolean needNormalInstall() {
        return (otherFlag & FORCE_NORMAL_INSTALL) != 0;
    }

    /**
     * 设置下载类型可能错误
     */
    public void setDownloadMaybeError(int nType) {

        // The maybe-error bit is set even when nType is 0; nType is merged into mErrorType instead
        // of replacing it.
        otherFlag |= DOWNLOAD_MAYBE_ERROR;
        mErrorType |= nType;
    }

    /**
     * 将该资源设置为游戏类型
     */
    public void setGameType() {
        otherFlag |= IS_GAME;
    }

    /**
     * 该资源是否为游戏
     */
    public boolean isGameType() {
        return (otherFlag & IS_GAME) != 0;
    }

    /**
     * Returns the same field as getbPackage.
     */
    public int bPackage() {
        return this.bPackage;
    }

    public int getbPackage() {
        return bPackage;
    }

    public String getCategoryBrief() {
        return categoryBrief;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadPath;
    }

    public String getExtName() {
        return mExtName;
    }

    public String getFromPCFileType(){
        return mFromPCFileType;
    }

    public String getIconUrl() {
        return iconPath;
    }

    public String getId() {
        return id;
    }

    public String getLargeIconUrl() {
        return largeIconPath;
    }

    public long getLastModifTime() {
        return lastModifTime;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getName() {
        return name;
    }

    public long getOtherFlag() {
        return otherFlag;
    }

    public int getRating() {
        return rating;
    }

    public String getResId() {
        return resId;
    }

    public String getSavedPath() {
        return mSavedPath;
    }

    public long getSize() {
        return size;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    /**
     * Only the exact string "-1" counts as from PC; a null marketId is treated as a network file.
     */
    public boolean isFromPC() {
        if (marketId != null){
            return marketId.equals("-1");
        }
        else
            return false;//marketId为空的情况下，认为是网络来的文件。
    }

    /**
     * Empty in this class, so calling it has no effect unless a subclass overrides it.
     */
    public void notifyDownloadFinish(Context context) {
    }

    public void setbPackage(int bPackage) {
        this.bPackage = bPackage;
    }

    public void setCategoryBrief(String categoryBrief) {
        this.categoryBrief = categoryBrief;
    }

    public void setCategoryCode(String resCategoryCode) {
        this.categoryCode = resCategoryCode;
    }

    public void setCurrentBytes(long current) {
        mCurrentBytes = current;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownLoadFrom(String from){
        this.downLoadFrom = from;
    }
    public String getDownLoadFrom(){
        return this.downLoadFrom;
    }

    public void setDownloadUrl(String url) {
        downloadPath = url;
    }

    public void setExtName(String name) {
        mExtName = name;
    }

    /**
     * Passing false does nothing: it does not reset a marketId of "-1" or firstTimeFromNetwork.
     */
    public void setFromPC(boolean bFromPC){
        if (bFromPC){
            marketId = "-1";
            firstTimeFromNetwork = true;
        }
    }

    public void setFromPCFileType(String type){
        mFromPCFileType = type;
    }

    public void setIconUrl(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLargeIconUrl(String url) {
        largeIconPath = url;
    }

    public void setLastModifTime(long lastModifTime) {
        this.lastModifTime = lastModifTime;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    /**
     * A null argument is replaced by the same default label the constructors use.
     */
    public void setName(String name) {
        this.name = name;

        if (this.name == null) {
            this.name = String.format("%s", "壁纸");
        }
    }

    /**
     * Overwrites every flag bit at once, including any set earlier through
     * allowDownloadUnderNoWifi, setGameType, forceNormalInstall or setDownloadMaybeError.
     */
    public void setOtherFlag(long otherFlag) {
        this.otherFlag = otherFlag;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setSavedPath(String mSavedPath) {
        this.mSavedPath = mSavedPath;
    }

    /**
     * Writes the total-bytes field as well, so getTotalBytes matches getSize; mCurrentBytes is
     * left unchanged.
     */
    public void setSize(long size) {
        mTotalBytes = size;
        this.size = size;
    }

    /**
     * Mirror of setSize: both size fields take the same value.
     */
    public void setTotalBytes(long totalBytes) {
        mTotalBytes = totalBytes;
        size = totalBytes;
    }

    /** 资源唯一ID */
    public int mId;
}
