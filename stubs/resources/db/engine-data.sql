-- Stand-in for the process engine's persistence: sample definitions and instances. Rows that
-- are already there are kept.
INSERT IGNORE INTO bpm_definition (DEF_ID_, NAME_, DEF_KEY_, STATUS_, IS_MAIN_, VERSION_) VALUES
    ('def-leave', '请假流程', 'leave', 'deploy', 'Y', 1),
    ('def-expense', '报销流程', 'expense', 'deploy', 'Y', 1),
    ('def-archive', '旧版收文流程', 'archive', 'forbidden', 'Y', 1);

INSERT IGNORE INTO bpm_pro_inst (ID_, SUBJECT_, PROC_DEF_ID_, PROC_DEF_KEY_, PROC_DEF_NAME_, STATUS_, CREATE_BY_, CREATOR_, CREATE_TIME_, END_TIME_) VALUES
    ('inst-1', '张三的请假申请', 'def-leave', 'leave', '请假流程', 'running', '2', '张三', '2026-12-01 09:00:00', NULL),
    ('inst-2', '李四的报销申请', 'def-expense', 'expense', '报销流程', 'running', '3', '李四', '2026-12-02 10:00:00', NULL),
    ('inst-3', '张三的年假申请', 'def-leave', 'leave', '请假流程', 'end', '2', '张三', '2026-11-03 09:30:00', '2026-11-05 17:00:00'),
    ('inst-4', '王五的差旅报销', 'def-expense', 'expense', '报销流程', 'end', '4', '王五', '2026-11-10 14:00:00', '2026-11-12 11:00:00'),
    ('inst-5', '旧版收文', 'def-archive', 'archive', '旧版收文流程', 'running', '2', '张三', '2026-10-01 08:00:00', NULL);
