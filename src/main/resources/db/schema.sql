-- Tables of the runtime module.
CREATE TABLE IF NOT EXISTS bpm_check_record (
    ID_ VARCHAR(64) NOT NULL PRIMARY KEY,
    TASK_ID_ VARCHAR(64),
    INST_ID_ VARCHAR(64),
    CREATE_BY_ VARCHAR(64),
    CREATE_TIME_ DATETIME,
    UPDATE_BY_ VARCHAR(64),
    UPDATE_TIME_ DATETIME
);

CREATE TABLE IF NOT EXISTS dg_settings_todo_type (
    id_ VARCHAR(64) NOT NULL PRIMARY KEY,
    task_type_ VARCHAR(8),
    app_scene_ VARCHAR(500),
    priority_ VARCHAR(8),
    todo_type_ VARCHAR(64),
    todo_type_name_ VARCHAR(200),
    init_data_ VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS dg_settings_todo_status (
    id_ VARCHAR(64) NOT NULL PRIMARY KEY,
    status_ VARCHAR(64),
    status_name_ VARCHAR(200),
    desc_ VARCHAR(500),
    init_data_ VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS bpm_task_reminder_warning (
    ID_ VARCHAR(64) NOT NULL PRIMARY KEY,
    TASK_ID_ VARCHAR(64),
    INST_ID_ VARCHAR(64),
    org_id_ VARCHAR(64),
    REMINDER_TIME_ DATETIME,
    CONTENT_ VARCHAR(2000)
);

CREATE TABLE IF NOT EXISTS oa_gz (
    ID_ VARCHAR(64) NOT NULL PRIMARY KEY,
    PROCESS_INST_ID_ VARCHAR(64),
    YHID_ VARCHAR(64),
    GZSJ_ DATETIME
);

CREATE TABLE IF NOT EXISTS bpm_extend_jar (
    ID_ VARCHAR(64) NOT NULL PRIMARY KEY,
    JAR_BYTES_ BLOB
);
