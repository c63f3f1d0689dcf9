/*
 * Translate-marked service whose list method returns two UserVo rows holding raw gender, city and
 * vip codes.
 */
package example.app;

import java.util.List;

import example.model.UserVo;
import shz.spring.translate.Translate;

/**
 * 有@Translate：所有方法被改写
 */
@Translate
public class UserService {

    public List<UserVo> list() {
        return List.of(new UserVo("Wang", "2", "021", "0"), new UserVo("Zhao", "1", "010", "true"));
    }

}
