package bg.ixrarel.emrtdreader;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reader's full-screen pages; each page requests its own window features before
 * setContentView.
 */
public class EdgeToEdgeActivity extends AppCompatActivity {
}
