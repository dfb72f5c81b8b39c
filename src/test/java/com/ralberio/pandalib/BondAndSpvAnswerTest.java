package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;

import com.ralberio.pandalib.widgets.finloop.FinloopBondCardView;
import com.ralberio.pandalib.widgets.microconnect.MicroconnectSPVCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P4: bonds (finloop) and SPV products (microconnect) listed in answers, by bond type. */
@RunWith(RobolectricTestRunner.class)
public class BondAndSpvAnswerTest extends AssistantTestSupport {

    @Test
    public void bondCardListsTheBondsOfTheSelectedType() throws Exception {
        openAssistant();
        ask("which bonds can I buy");
        waitFor(() -> find(scene.messageList, FinloopBondCardView.class) != null);
        FinloopBondCardView card = find(scene.messageList, FinloopBondCardView.class);
        waitFor(() -> card.bonds.size() == 2);
        assertEquals("US Treasury 2029", card.bonds.get(0).getNameEN());

        card.tabTextViews.get(1).performClick();
        waitFor(() -> card.bonds.size() == 1);
        assertEquals("XS2013525410", card.bonds.get(0).getIsin());
    }

    @Test
    public void spvCardListsTheProductsOfTheAnswer() throws Exception {
        openAssistant();
        ask("show spv products");
        waitFor(() -> find(scene.messageList, MicroconnectSPVCardView.class) != null);
        MicroconnectSPVCardView card = find(scene.messageList, MicroconnectSPVCardView.class);
        waitFor(() -> card.spvList.size() == 2);
        assertEquals("SPV001", card.spvList.get(0).getProductCode());
    }
}
