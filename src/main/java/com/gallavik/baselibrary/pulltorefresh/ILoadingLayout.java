package com.gallavik.baselibrary.pulltorefresh;

/**
 * The texts of a pull header or footer.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
