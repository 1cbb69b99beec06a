package com.branovik.documentation.manager.impl;

import com.branovik.documentation.dao.DocumentationTableDao;
import com.branovik.documentation.manager.DocumentationTableManager;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the documentation (archive) module: archives ended process instances.
 */
@Service
public class DocumentationTableManagerImpl implements DocumentationTableManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentationTableManagerImpl.class);

    /** Status of an ended process instance. */
    private static final String STATUS_END = "end";

    @Resource
    DocumentationTableDao documentationTableDao;

    @Override
    public void executeSync() {
        int archived = documentationTableDao.archiveEnded(STATUS_END, LocalDateTime.now());
        LOGGER.info("Archived {} ended process instance(s).", archived);
    }
}
