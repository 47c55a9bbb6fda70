// Stand-in for OnBannerListener of banner 1.4 (com.youth.banner.listener), a carousel library
// that is not served here.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** The page at position (from 0, as in the list given to setImages) was tapped. */
    void OnBannerClick(int position);
}
