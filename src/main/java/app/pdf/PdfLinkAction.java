package app.pdf;

import pdf.layout.PdfPageLayout;

/**
 * What a tap on a PDF link does.
 */
public interface PdfLinkAction {
    void perform(PdfPageLayout pageLayout);
}
