// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): base screen of a bio app; holds the description it was opened for.
package com.alipay.mobile.security.bio.workspace;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.security.bio.api.BioAppDescription;

public class BioFragmentContainer extends FragmentActivity {
    protected BioAppDescription mBioAppDescription;
}
