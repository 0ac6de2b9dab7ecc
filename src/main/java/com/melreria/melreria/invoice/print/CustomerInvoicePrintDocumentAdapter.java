/*
 * Renders an already built list of views into a PDF for the Android print framework, one view per
 * page. onLayout creates a PrintedPdfDocument for the chosen attributes and reports the page count
 * fixed at construction. onWrite draws each requested page, scaled to fit, writes the PDF to the
 * destination and closes the document. The document field is shared by both callbacks and the
 * cancel listeners, and onWrite recreates it from the stored attributes when an earlier write or
 * cancel has closed it.
 */
package com.melreria.melreria.invoice.print;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CustomerInvoicePrintDocumentAdapter extends PrintDocumentAdapter {

    private final List<View> views;

    private int pageCount;

    private PrintedPdfDocument pdfDocument;

    private PrintAttributes printAttributes;

    private final String reportFileName;

    private final Context context;

    public CustomerInvoicePrintDocumentAdapter(List<View> views, Context context, String reportFileName) {
        // The page count is fixed here, so views added to the list later are not printed.
        pageCount = views.size();
        this.views = views;
        this.reportFileName = reportFileName;
        this.context = context;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        cancellationSignal.setOnCancelListener(() -> callback.onLayoutCancelled());
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        printAttributes = newAttributes;
        // The second argument reports the content as changed whenever the attributes differ.
        callback.onLayoutFinished(new PrintDocumentInfo
                        .Builder(reportFileName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build(),
                !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        cancellationSignal.setOnCancelListener(() -> {
            if (pdfDocument != null) {
                pdfDocument.close();
            }
            pdfDocument = null;
            callback.onWriteCancelled();
        });

        // A second write without a new layout finds the field null after the previous write closed
        // it, so the attributes stored by the last onLayout are reused.
        if (pdfDocument == null) {
            pdfDocument = new PrintedPdfDocument(context, printAttributes);
        }

        for (int i = 0; i < pageCount; i++) {
            if (pageRangesContainPage(i, pageRanges)) {
                View view = views.get(i);
                // Page numbers here are the zero-based list indexes, matching the zero-based
                // PageRange values checked above.
                PdfDocument.Page page = pdfDocument.startPage(i);
                Canvas pageCanvas = page.getCanvas();

                // Uniform scale that fits the view inside the page: for a 595x842 canvas and a
                // 1190x1000 view, min(0.5, 0.842) gives 0.5; the view must already be laid out so
                // its width and height are non-zero.
                float scale = Math.min(
                        (float)pageCanvas.getWidth() / view.getWidth(),
                        (float)pageCanvas.getHeight() / view.getHeight());

                pageCanvas.scale(scale, scale);

                view.draw(page.getCanvas());

                pdfDocument.finishPage(page);
            }
        }
        try {
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));

        } catch (IOException ioe) {
            callback.onWriteFailed(ioe.toString());
            return;
        } finally {
            // Closing and clearing on both success and IO failure makes the next onWrite start
            // with a fresh document.
            if (pdfDocument != null) {
                pdfDocument.close();
            }
            pdfDocument = null;
        }

        callback.onWriteFinished(pageRanges);
    }

    /**
     * Both range ends are inclusive, so PageRange.ALL_PAGES, spanning 0 to Integer.MAX_VALUE,
     * matches every page.
     */
    private boolean pageRangesContainPage(int page, PageRange[] pageRanges) {
        for (PageRange range : pageRanges) {
            if (page >= range.getStart() && page <= range.getEnd()) {
                return true;
            }
        }
        return false;
    }
}
