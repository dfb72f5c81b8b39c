/*
 * Acts on a tapped PDF link in the PDFView. A non-empty URI opens in an app that can view it;
 * otherwise a destination page index makes the view jump to that page.
 */
package app.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.github.barteksc.pdfviewer.PDFView;

import pdf.layout.PdfPageLayout;

public class PdfLinkHandler implements PdfLinkAction {
    private static final String logTag = "a";
    private PDFView pdfView;
    public PdfLinkHandler(PDFView view)
    {
        pdfView = view;
    }

    private void jumpToPage(int page)
    {
        pdfView.jumpTo(page);
    }


    private void openUrl(String url)
    {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        Context context = pdfView.getContext();
        // The view intent starts only if some activity resolves it, so a URI that nothing can open
        // is dropped without error.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }

    }

        @Override
    public void perform(PdfPageLayout pageLayout) {
        // The URI takes priority, and a link with neither a URI nor a page does nothing.
        String url = pageLayout.getLink().getUri();
        Integer page = pageLayout.getLink().getDestPageIdx();
        if(url != null && !url.isEmpty())
        {
            openUrl(url);
        }else if(page != null)
        {
            jumpToPage(page.intValue());
        }

    }
}
