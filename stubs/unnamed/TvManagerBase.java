// Stand-in for the vendor TV SDK's base of the channel managers: the one shared instance and the
// program calls the subclasses override. The generic channel service behind the base calls is not
// stood in for.
package unnamed;

import com.telteren.android.tvapi.common.vo.ProgramInfo;
import com.telteren.android.tvapi.common.vo.ProgramInfoQueryCriteria;

public class TvManagerBase {
    protected static TvManagerBase instance;

    public ProgramInfo getCurrentProgramInfo() {
        throw new UnsupportedOperationException("getCurrentProgramInfo");
    }

    public boolean saveAtvProgram(int channel) {
        throw new UnsupportedOperationException("saveAtvProgram");
    }

    public ProgramInfo getProgramInfo(ProgramInfoQueryCriteria criteria, ProgramInfoType type) {
        throw new UnsupportedOperationException("getProgramInfo");
    }
}
