package com.branovik.documentation.dao;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Param;

/**
 * Stand-in for the documentation (archive) module: the DAO of the instance archive.
 */
public interface DocumentationTableDao {

    /** Copies the instances of the status that are not archived yet; returns the rows added. */
    int archiveEnded(@Param("status") String status, @Param("archiveTime") LocalDateTime archiveTime);
}
