package com.qiyukf.nimlib.database.encrypt;

import com.qiyukf.nimlib.database.core.BaseDatabase;

/**
 * Base of the databases stored encrypted; reports tell them apart by this type.
 */
public abstract class EncryptedDatabase extends BaseDatabase {
}
