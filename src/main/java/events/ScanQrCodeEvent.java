package events;

/** Asks the Mine tab to open the QR scanner (e.g. from a shortcut or a web page). */
public class ScanQrCodeEvent {
}
