package app.data.dao;

import android.database.Cursor;

import com.cynevel.elvimex.api.model.VendorGroup;

import g.t.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VendorGroupQuery implements Callable<List<VendorGroup>> {
    public final VendorDaoImpl dao;
    public final k_2 statement;

    public VendorGroupQuery(VendorDaoImpl dao, k_2 statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        this.statement.b();
    }

    @Override
    public List<VendorGroup> call() throws Exception {
        Cursor _cursor = g.t.p.b.a(dao.__db, statement, false, null);
        try {
            int _cursorIndexOfDataBaseId = f.a.a.a.a.a(_cursor, "dataBaseId");
            int _cursorIndexOfDataBaseType = f.a.a.a.a.a(_cursor, "dataBaseType");
            int _cursorIndexOfId = f.a.a.a.a.a(_cursor, "id");
            int _cursorIndexOfTitle = f.a.a.a.a.a(_cursor, "title");
            int _cursorIndexOfName = f.a.a.a.a.a(_cursor, "name");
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
