/*
 * Contract for a displayable page: identity access, show and pause lifecycle callbacks,
 * configuration notice, group membership and position, and the view to display.
 */
package com.obmelin.ui.pageLayout;

import android.view.View;
import android.view.ViewGroup;

import com.obmelin.ui.identity.PageLayoutIdentity;

public interface IItemPageLayout {

    PageLayoutIdentity getPageLayouIdentity();

    void setPageLayouIdentity(PageLayoutIdentity pageLayouIdentity);

    void show(ViewGroup viewGroup, PageLayoutIdentity pageLayouIdentity);

    void beforShow();

    void afterShow();

    void finishShow();

    void pause(PageLayoutIdentity pageLayouIdentity);

    void destroy();

    void notifyForConfig();
    
    GroupPageLayout getGroupPageLayout();
    
    long getGroupPageLayoutId();
    
    int getPosition();
    
    View getShowView();
}
