// Stand-in for ZBar's Java binding (net.sourceforge.zbar), which no registry serves: the codes
// found by the last ImageScanner.scanImage.
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {

    private final List<Symbol> mSymbols;

    SymbolSet(List<Symbol> symbols) {
        mSymbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return mSymbols.iterator();
    }
}
