// Stand-in for Android-ConvenientBanner (com.bigkoo.convenientbanner): makes a Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
