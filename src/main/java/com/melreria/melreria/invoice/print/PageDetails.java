/*
 * Holds the 1-based page number and last-page flag that CustomerInvoicePagesHolder assigns to each
 * report page once paging is done.
 */
package com.melreria.melreria.invoice.print;

public class PageDetails {

    private boolean isLastPage;

    private int pageNumber;

    public PageDetails(int pageNumber, boolean isLastPage) {
        this.pageNumber = pageNumber;
        this.isLastPage = isLastPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.isLastPage = lastPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
