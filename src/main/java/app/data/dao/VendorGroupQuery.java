/*
 * Runs a prepared Room query against the database held by a VendorDaoImpl and turns each returned
 * row into a VendorGroup. call can run more than once because it never releases the statement.
 * Release happens in finalize, when the object is garbage-collected.
 */
package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.VendorGroup;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VendorGroupQuery implements Callable<List<VendorGroup>> {
    public final VendorDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public VendorGroupQuery(VendorDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        // Returns the query to Room's pool only when the garbage collector finalizes this object,
        // so the statement stays bound and usable for repeated calls until then.
        this.statement.release();
    }

    @Override
    public List<VendorGroup> call() throws Exception {
        // false tells DBUtil not to copy the cursor into memory, and null means the query has no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws IllegalArgumentException before any row is read.
            int _cursorIndexOfDataBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataBaseId");
            int _cursorIndexOfDataBaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataBaseType");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // Presized to the row count so the list does not grow while rows are added.
            List<VendorGroup> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId;
                String _tmpTitle;
                String _tmpName;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                VendorGroup _item = new VendorGroup(_tmpId.intValue(), _tmpTitle, _tmpName);
                // dataBaseId and dataBaseType are not constructor arguments, so they are set after
                // the item is built.
                _item.setDataBaseId(_cursor.getInt(_cursorIndexOfDataBaseId));
                _item.setDataBaseType(_cursor.getInt(_cursorIndexOfDataBaseType));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
