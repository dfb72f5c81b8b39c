// Stand-in for SCUBA's Android binding (net.sf.scuba:scuba-sc-android, which no registry serves):
// the card service that CardService.getInstance picks for an android.nfc.tech.IsoDep. It sends
// each APDU to the chip through IsoDep.transceive.
package net.sf.scuba.smartcards;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.IOException;

public class IsoDepCardService extends CardService {
    private final IsoDep isoDep;

    public IsoDepCardService(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() throws CardServiceException {
        if (isOpen()) {
            return;
        }
        try {
            isoDep.connect();
            state = SESSION_STARTED_STATE;
        } catch (IOException e) {
            throw new CardServiceException(e.toString());
        }
    }

    @Override
    public boolean isOpen() {
        return state == SESSION_STARTED_STATE && isoDep.isConnected();
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            if (!isoDep.isConnected()) {
                throw new CardServiceException("Not connected");
            }
            ResponseAPDU response = new ResponseAPDU(isoDep.transceive(command.getBytes()));
            // This stub reports every exchange with the fixed count 0, whereas SCUBA's
            // IsoDepCardService numbers the APDUs it sends, one higher each time.
            notifyExchangedAPDU(new APDUEvent(this, "ISODep", 0, command, response));
            return response;
        } catch (IOException e) {
            throw new CardServiceException(e.toString());
        }
    }

    @Override
    public byte[] getATR() {
        return isoDep.getHistoricalBytes();
    }

    @Override
    public boolean isExtendedAPDULengthSupported() {
        return isoDep.isExtendedLengthApduSupported();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // the chip may already be gone
        }
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        return e instanceof TagLostException || (e instanceof CardServiceException && e.getMessage() != null && e.getMessage().contains("TagLostException"));
    }
}
