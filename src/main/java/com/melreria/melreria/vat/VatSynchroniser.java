/*
 * Downloads one tenant's VAT rates through VatEngine, sorts them ascending by rate and passes them
 * to VatRepository to replace the stored set. Nothing is uploaded, and sync only runs the
 * download.
 */
package com.melreria.melreria.vat;

import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.sync.Synchroniser;

import java.util.Collections;
import java.util.List;

public class VatSynchroniser extends Synchroniser<List<Vat>> {

    private final Long tenantId;

    public VatSynchroniser(VatEngine engine, Long tenantId) {
        super(engine);
        this.tenantId = tenantId;
    }

    @Override
    public void syncDownload() {
        LocalLogger.developerLog(getClass().getSimpleName() + " sync Triggered");
        final List<Vat> vatSet = getEngine().all(tenantId);
        Collections.sort(vatSet);

        save(vatSet);
    }

    @Override
    public void syncUpload(List<Vat> entities) {
        // no upload
    }

    @Override
    public void sync() {
        LocalLogger.developerLog(getClass().getSimpleName() + " sync Triggered");
        syncDownload();
    }

    @Override
    public void save(List<Vat> vatCollection) {
        // Failed downloads arrive as an empty list, so skipping empty input keeps a failed fetch
        // from pruning every stored rate.
        if (!vatCollection.isEmpty()) {
            VatRepository.insertOrUpdateAndPrune(vatCollection);
        }
    }

    @Override
    public VatEngine getEngine() {
        return (VatEngine) super.getEngine();
    }
}
