package com.obmelin.data.api.to;

import androidx.annotation.Keep;

/**
 * Older client's name of a paged response; the same as DGPageableTO.
 */
@Keep
public class PagedResponse<T extends DGPagerTO<E>, E> extends DGPageableTO<T, E> {
}
