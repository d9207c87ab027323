// Stand-in for ZBar's Java binding (net.sourceforge.zbar), whose native scanner no registry
// serves: scanImage hands the frame's luminance plane to zxing (com.google.zxing:core) and keeps
// what it decodes. The density settings only tune ZBar's native row sampling; zxing reads the whole
// frame, so they are accepted and left aside.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    private final Set<BarcodeFormat> mEnabled = EnumSet.allOf(BarcodeFormat.class);
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SymbolSet mResults = new SymbolSet(Collections.<Symbol>emptyList());

    /** symbol 0 applies the setting to every type. */
    public void setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        Set<BarcodeFormat> formats = symbol == 0
                ? EnumSet.allOf(BarcodeFormat.class) : EnumSet.of(Symbol.formatOf(symbol));
        if (value != 0) {
            mEnabled.addAll(formats);
        } else {
            mEnabled.removeAll(formats);
        }
    }

    /** Returns the number of codes found in the frame; getResults then holds them. */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        if (!mEnabled.isEmpty()) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(mEnabled));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
                    image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                found.add(new Symbol(result.getBarcodeFormat(), result.getText()));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                mReader.reset();
            }
        }
        mResults = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
