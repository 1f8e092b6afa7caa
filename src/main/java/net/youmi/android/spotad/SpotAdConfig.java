/*
 * Holds one ad's settings: text, image sources and URLs, timing, type and display modes. Text and
 * path setters trim input and reject null or blank values, returning false and keeping the prior
 * value. Show mode and orientation mode are accepted only when their validators approve. URL
 * setters, times, type, image and frames store whatever they are given, null included.
 */
package net.youmi.android.spotad;

import android.content.res.Configuration;
import android.graphics.Bitmap;

final class SpotAdConfig
{

    /**
     * 广告标题
     */
    private String title;

    /**
     * 广告信息内容
     */
    private String content;

    /**
     * iconUrl, title, content and localPath are null until a setter accepts a non-blank value.
     */
    private String iconUrl;

    private LzwBuffers frames;

    /**
     * 广告原始广告图
     */
    private Bitmap image;

    /**
     * 广告到达地址
     */
    private String landingUrl;

    /**
     * 横屏广告图地址
     */
    private String landscapeUrl;

    /**
     * 广告汇报地址
     */
    private String reportUrl;

    /**
     * 广告类型
     */
    private int adType;

    /**
     * 下载地址
     */
    private String downloadUrl;

    /**
     * 竖屏广告图地址
     */
    private String portraitUrl;

    /**
     * 广告本地保存地址
     */
    private String localPath;

    /**
     * 有哪些方向的广告图: 1 横屏, 2 竖屏, 3 横竖屏
     */
    private int orientationMode = 2;

    /**
     * 广告加载显示的时间
     */
    private long showTime = 0;

    /**
     * 广告的过期时间
     */
    private long expireTime = 0;
    
    /**
     * 广告投放方式
     */
    private int showMode = 5;
    
    /**
     * 系统设置显示方向
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    
    /**
     * The field is private and has no setter here, so this always returns
     * Configuration.ORIENTATION_PORTRAIT.
     */
    final int getOrientation()
    {
        return orientation;
    }

    /**
     * 设置广告信息展现时间
     * 
     * @param timeinmills
     */
    final void setShowTime(long timeinmills)
    {
        this.showTime = timeinmills;
    }

    /**
     * 设置广告投放方式
     * 
     * @param showMode
     */
    final boolean setShowMode(int showMode)
    {
        // The value is kept only if ShowModeValidator accepts it; otherwise showMode stays at its
        // previous value, initially 5, and false is returned.
        if (ShowModeValidator.isSupportedType(showMode))
        {
            this.showMode = showMode;
            return true;
        }
        return false;
    }

    /**
     * 设置广告的信息
     * 
     * @param content
     *            --广告的信息
     * @return boolean 指示是否设置成功
     */
    final boolean setContent(String content)
    {
        if (content == null)
        {
            return false;
        }
        // Trimming first means "  hi " is stored as "hi", and an all-whitespace string is rejected
        // like an empty one, leaving content unchanged.
        String tempContent = content.trim();
        if (tempContent.length() > 0)
        {
            this.content = tempContent;
            return true;
        }
        return false;
    }

    final String getContent()
    {
        return content;
    }

    /**
     * adType takes any int; no validation applies here, unlike showMode.
     */
    final void setAdType(int type)
    {
        this.adType = type;
    }

    final void setExpireTime(long expT)
    {
        this.expireTime = expT;
    }

    /**
     * 设置广告图片的压缩地址下载地址
     * 
     * @param iconUrl
     *            广告图片的压缩地址下载地址
     * @return boolean 指示是否设置成功
     */
    final boolean setIconUrl(String iconUrl)
    {
        if (iconUrl == null)
        {
            return false;
        }
        // Same trim-and-reject rule as setContent: a blank URL leaves iconUrl unchanged and
        // returns false.
        String tempUrl = iconUrl.trim();
        if (tempUrl.length() > 0)
        {
            this.iconUrl = tempUrl;
            return true;
        }
        return false;
    }

    final int getShowMode()
    {
        return this.showMode;
    }

    /**
     * 设置广告的到达地址 (用户点击广告后应该转向的地址)
     * 
     * @param landingUrl
     *            广告的到达地址 (用户点击广告后应该转向的地址)
     */
    final void setLandingUrl(String landingUrl)
    {
        // Unlike the text setters, there is no trimming or null check: null or blank replaces the
        // stored URL.
        this.landingUrl = landingUrl;
    }

    final boolean setOrientationMode(int df)
    {
        // An invalid value keeps the previous mode, which starts at 2.
        if (DfValidator.isValidDf(df))
        {
            this.orientationMode = df;
            return true;
        }
        return false;
    }

    final String getIconUrl()
    {
        return iconUrl;
    }

    final boolean setLocalPath(String localPath)
    {
        if (localPath == null)
        {
            return false;
        }
        // A path of "  ad.png " is stored without its surrounding spaces; blank paths are refused.
        String tempPath = localPath.trim();
        if (tempPath.length() > 0)
        {
            this.localPath = tempPath;
            return true;
        }
        return false;
    }

    final String getLandingUrl()
    {
        return landingUrl;
    }

    final void setReportUrl(String reportUrl)
    {
        this.reportUrl = reportUrl;
    }

    final String getLocalPath()
    {
        return localPath;
    }

    final void setPortraitUrl(String portraitUrl)
    {
        this.portraitUrl = portraitUrl;
    }

    final int getAdType()
    {
        return adType;
    }

    /**
     * 设置横屏广告图地址
     * 
     * @param landscapeUrl
     *            横屏广告图地址
     */
    final void setLandscapeUrl(String landscapeUrl)
    {
        this.landscapeUrl = landscapeUrl;
    }

    final String getReportUrl()
    {
        return reportUrl;
    }

    /**
     * 设置广告下载地址
     * 
     * @param downloadUrl
     *            广告下载地址
     */
    final void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    final int getOrientationMode()
    {
        return orientationMode;
    }

    /**
     * 设置广告的标题
     * 
     * @param title
     *            --广告的标题
     * @return boolean 指示是否设置成功
     */
    final boolean setTitle(String title)
    {
        if (title == null)
        {
            return false;
        }
        // setTitle follows the same rule, so a title left unset or refused stays null for
        // getTitle.
        String tempTitle = title.trim();
        if (tempTitle.length() > 0)
        {
            this.title = tempTitle;
            return true;
        }
        return false;
    }

    final String getPortraitUrl()
    {
        return portraitUrl;
    }

    final String getLandscapeUrl()
    {
        return landscapeUrl;
    }

    final String getDownloadUrl()
    {
        return downloadUrl;
    }

    final String getTitle()
    {
        return title;
    }

    /**
     * showTime and expireTime default to 0 until set; this class never compares them or checks
     * expiry.
     */
    final long getShowTime()
    {
        return showTime;
    }

    final long getExpireTime()
    {
        return expireTime;
    }

    /**
     * The bitmap reference is stored directly; this class does not copy or recycle it.
     */
    final void setImage(Bitmap image)
    {
        this.image = image;
    }

    final Bitmap getImage()
    {
        return image;
    }

    /**
     * frames is a plain holder like image: stored and returned without checks.
     */
    final void setFrames(LzwBuffers frames)
    {
        this.frames = frames;
    }

    final LzwBuffers getFrames()
    {
        return frames;
    }

}
