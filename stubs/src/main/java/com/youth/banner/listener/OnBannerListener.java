// Stand-in for com.youth.banner.listener.OnBannerListener (youth banner, not served).
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
