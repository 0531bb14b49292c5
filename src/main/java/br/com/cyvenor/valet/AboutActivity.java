package br.com.cyvenor.valet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Who made the game, with buttons that open its website and its Twitter page in the browser.
 */
public class AboutActivity extends Activity {

    // The real page is not known; this address stands in for it.
    private static final String mTwitterUrl = "https://twitter.example.com/valet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        findViewById(R.id.websiteButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openInBrowser(getString(R.string.site_www));
            }
        });
        findViewById(R.id.twitterButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openInBrowser(mTwitterUrl);
            }
        });
    }

    private void openInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
