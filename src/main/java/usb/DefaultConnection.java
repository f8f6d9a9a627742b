package usb;

/**
 * Base lifecycle with no handler and no connect method of its own.
 */
public final class DefaultConnection extends BaseUsbService {

	protected DefaultConnection() {
		super(null);
	}

}
