// Stand-in for the ConvenientBanner library's page holder factory: a small working replacement, as that library is not served by any registry here.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
