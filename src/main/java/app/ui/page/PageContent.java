package app.ui.page;

/**
 * Marks a fragment that is one page of a pager's content.
 */
public interface PageContent {
}
