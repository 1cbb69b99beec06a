package com.branovik.documentation.manager;

/**
 * Stand-in for the documentation (archive) module: archives ended process instances.
 */
public interface DocumentationTableManager {
    /**
     * Copies each ended instance (bpm_pro_inst, STATUS_ 'end') that is not archived yet into
     * bpm_pro_inst_archive, on the datasource current for the calling thread.
     */
    void executeSync();
}
